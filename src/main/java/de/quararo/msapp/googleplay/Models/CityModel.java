package de.quararo.msapp.googleplay.Models;

/**
 * A city of a country, as received with the country list.
 */
public class CityModel {

    private int id;
    private String name;
    /**
     * countryId is the id of the country this city belongs to.
     */
    private int countryId;

    public CityModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
