/*
 * Gson payload for a user-submitted issue: the app package name, the sender's name and email, and
 * the subject and message text.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

public class Issue {
    @SerializedName("package_name")
    public String package_name;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("subject")
    public String subject;

    @SerializedName("message")
    public String message;
}
