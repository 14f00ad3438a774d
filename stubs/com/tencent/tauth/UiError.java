// Stand-in for the QQ SDK (com.tencent.tauth): error of a QQ call.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
