package de.quararo.msapp.googleplay.Models;

import java.util.ArrayList;

/**
 * One patient received from the server's patient sync, together with his calculator history.
 */
public class SyncPatientData {

    public Patient patient;
    public ArrayList<ClacHistory> calcHistory;

    /**
     * Both fields start non-null, so a patient without history has an empty list rather than null.
     */
    public SyncPatientData() {
        patient = new Patient();
        calcHistory = new ArrayList<>();
    }
}
