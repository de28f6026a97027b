package com.app.common.base.function;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class FunctionException extends Exception {
    public FunctionException(String msg) {
        super(msg);
    }

}
