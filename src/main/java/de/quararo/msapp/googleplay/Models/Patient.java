/*
 * Stores one patient record: a numeric idKey plus eight text fields. The fields cover identifier,
 * name, birth date, gender, hospital, diagnosis date, treatment and comments. The class only
 * stores and returns values and neither validates nor converts them.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * A patient of the physician. idKey is the local row id; the other fields are kept as text exactly
 * as entered.
 */
public class Patient {

    /**
     * This int key is separate from patient_id, which is text; nothing here ties the two together.
     */
    private int idKey;
    private String patient_id;
    private String patient_name;
    /**
     * Dates stay strings, so sorting or comparing them depends on the format they were entered in.
     */
    private String birth_date;
    private String gender;
    private String hospital_name;
    private String diagnose_date;
    private String treatment;
    private String comments;

    /**
     * The empty constructor leaves idKey 0 and every text field null until set.
     */
    public Patient() {
    }

    public int getIdKey() {
        return idKey;
    }

    public void setIdKey(int idKey) {
        this.idKey = idKey;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getDiagnose_date() {
        return diagnose_date;
    }

    public void setDiagnose_date(String diagnose_date) {
        this.diagnose_date = diagnose_date;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
