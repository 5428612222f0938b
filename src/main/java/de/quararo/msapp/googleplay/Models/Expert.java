/*
 * Holds one expert's id, name, image address, speciality, short bio, hospital and availability
 * window. The object is built empty by the no-argument constructor and then filled field by field
 * through setters.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * An expert physician that questions can be sent to, with the hours he is available.
 */
public class Expert {

    private int id;
    private String fullName;
    private String imageUrl;
    private String speciality;
    private String smallBio;
    private String hospital;
    /**
     * availableFrom and availableTo are plain text; nothing here parses them or checks that the
     * start lies before the end.
     */
    private String availableFrom;
    private String availableTo;

    public Expert() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getSmallBio() {
        return smallBio;
    }

    public void setSmallBio(String smallBio) {
        this.smallBio = smallBio;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getAvailableFrom() {
        return availableFrom;
    }

    public void setAvailableFrom(String availableFrom) {
        this.availableFrom = availableFrom;
    }

    public String getAvailableTo() {
        return availableTo;
    }

    public void setAvailableTo(String availableTo) {
        this.availableTo = availableTo;
    }
}
