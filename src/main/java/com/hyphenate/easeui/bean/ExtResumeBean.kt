/*
 * Extension payload of size, title and image name strings, defaulting empty.
 */
package com.hyphenate.easeui.bean

class ExtResumeBean : ExtBaseBean(){
    var size:String = ""
    var title:String = ""
    var imageName:String = ""
}
