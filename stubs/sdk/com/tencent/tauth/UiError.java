// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: a failed share
// or login (the app reads nothing of it).
package com.tencent.tauth;

/**
 * Empty here; the real class carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
