/*
 * Checked IOException subtype with an optional message; CommonCmd.disconnect catches and rethrows
 * it separately.
 */
package com.dratefen.b2c.ALCSConnect;

import java.io.IOException;

public class ConvertUnknowCharException extends IOException {

    public ConvertUnknowCharException() {
    }

    public ConvertUnknowCharException(String sMessage) {
        super(sMessage);
    }
    private String message;
}
