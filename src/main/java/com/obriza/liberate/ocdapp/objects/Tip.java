package com.obriza.liberate.ocdapp.objects;

/**
 * One tip of the day: its name, its description and its position in the tips list. Values are
 * stored as given.
 */
public class Tip {

    private String name;
    private String description;
    private int position;

    public Tip(String name, String description, int position) {
        this.name = name;
        this.description = description;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }
}
