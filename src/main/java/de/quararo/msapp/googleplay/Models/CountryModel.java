package de.quararo.msapp.googleplay.Models;

/**
 * A country of the registration and profile lists. id -1 is the "choose country" entry.
 */
public class CountryModel {

    private int id;
    private String name;

    public CountryModel() {
    }

    /**
     * Builds entries in code, such as the "choose country" entry with id -1.
     */
    public CountryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
