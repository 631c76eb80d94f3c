/*
 * Holds one saved profile as public string fields that each start empty; row_id is the database id
 * as text, which is parsed to an int for deletion.
 */
package com.garrilio.business.cardmaker;

public class ProfileListClass {
    public String row_id = "";
    public String Fname = "";
    public String logo = "";
    public String Post = "";
    public String phone = "";
    public String Email = "";
    public String Bussiness_name = "";
    public String Bussiness_Desc = "";
    public String Bussiness_Web = "";
    public String Bussiness_Address = "";
}
