/*
 * Plain holder of seven public string settings for a screen, each starting empty, with no methods
 * or checks.
 */
package com.obtenia.solutionone;

public class Screen {
    public String ScreenID = "";
    public String ScreenCode = "";
    public String Title= "";
    public String Filter= "";
    public String ItemHeight = "";
    public String ItemDesign= "";
    public String Approval= "";
}
