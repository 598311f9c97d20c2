/*
 * Declares an empty class with no fields or methods, holding no data.
 */
package com.dratefen.b2c.output.info;

public class IssueTicketOpenOnlyInfo {

}
