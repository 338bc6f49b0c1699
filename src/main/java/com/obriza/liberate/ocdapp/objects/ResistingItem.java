package com.obriza.liberate.ocdapp.objects;

/**
 * One resisting exercise of the default list: header and description shown in its row, the name
 * of its drawable (null for the default image) and its type, one of "changing", "postponing",
 * "shortening" and "slowingDown".
 */
public class ResistingItem {

    private String header;
    private String description;
    private String imageRes;
    private String type;

    public ResistingItem(String header, String description, String imageRes, String type) {
        this.header = header;
        this.description = description;
        this.imageRes = imageRes;
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public String getDescription() {
        return description;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getType() {
        return type;
    }
}
