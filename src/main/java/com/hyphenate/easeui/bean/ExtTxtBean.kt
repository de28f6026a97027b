/*
 * ExtBaseBean subtype that adds no fields of its own.
 */
package com.hyphenate.easeui.bean

class ExtTxtBean : ExtBaseBean() {
}
