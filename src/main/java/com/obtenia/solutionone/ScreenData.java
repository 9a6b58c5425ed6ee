/*
 * Plain record of nine public string fields, each starting as an empty string, with no methods or
 * validation.
 */
package com.obtenia.solutionone;

public class ScreenData {
    public String key = "";
    public String ref = "";
    public String d1 = "";
    public String d2= "";
    public String d3 = "";
    public String d4= "";
    public String d5 = "";
    public String d6= "";
    public String icon= "";
}
