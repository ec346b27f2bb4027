/*
 * Gson-mapped device registration: push id and token, app package, sign-in provider and its user
 * id, country, and profile fields such as names, email and picture. Every field is a public String
 * and stays null when its key is absent from the JSON.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

public class Device {
    /**
     * Each SerializedName repeats the field name, so the JSON keys stay fixed even if a Java field
     * is renamed.
     */
    @SerializedName("fcm_uid")
    public String fcm_uid;
    
    @SerializedName("fcm_token")
    public String fcm_token;

    @SerializedName("package_name")
    public String package_name;

    @SerializedName("provider")
    public String provider;

    @SerializedName("country")
    public String country;

    @SerializedName("provider_uid")
    public String provider_uid;

    @SerializedName("email")
    public String email;

    @SerializedName("first_name")
    public String first_name;

    @SerializedName("last_name")
    public String last_name;

    @SerializedName("middle_name")
    public String middle_name;

    @SerializedName("display_name")
    public String display_name;

    @SerializedName("picture")
    public String picture;
}
