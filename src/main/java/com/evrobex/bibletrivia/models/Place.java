/*
 * Gson-mapped stop on a quest: label and its alignment, name, a PointF coordinate, size, a
 * footstep path of points, and descriptive text with a book and reference. Quest holds these in
 * order, and QuestGame keeps one of them as the current place.
 */
package com.evrobex.bibletrivia.models;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Place {
    @SerializedName("location")
    public String location;

    @SerializedName("label")
    public String label;

    @SerializedName("label_align")
    public String label_align;

    @SerializedName("name")
    public String name;

    @SerializedName("coord")
    public PointF coord;

    @SerializedName("size")
    public int size;

    @SerializedName("footsteps")
    public ArrayList<PointF> footsteps;

    @SerializedName("description")
    public String description;

    @SerializedName("book")
    public String book;

    @SerializedName("reference")
    public String reference;
}
