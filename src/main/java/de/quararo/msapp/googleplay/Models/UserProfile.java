/*
 * Stores the signed-in user's account data: identity, contact details and profile texts. It also
 * holds location as both names and ids, chat settings, a notification count and a messaging token.
 * Fields are private and set one at a time. Chat_Personal_Fragment reads getFirebaseChatID to tell
 * the user apart from the other member of each dialog.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * The signed-in physician's profile, held in MyApplication.UserProfile and saved in the
 * physician table.
 */
public class UserProfile {

    private int id;
    private String fullName;
    private String userName;
    private String email;
    private String smallBio;
    private String speciality;
    private String imageUrl;
    /**
     * allowChat and the numeric chatId are separate from firebaseChatID, which is the string key
     * used under users/ in the Realtime Database.
     */
    private boolean allowChat;
    private int chatId;
    private String mobileNo;
    private String hospital;
    /**
     * Country and city are each kept twice, as a display name and a numeric id. Setting one does
     * not update the other, so callers must keep each pair in step.
     */
    private String countryName;
    private int countryId;
    private String cityName;
    private int cityId;
    /**
     * Must be set before a chat screen loads. Chat_Personal_Fragment calls equals on it and uses
     * it as a database path segment, which both fail on null.
     */
    private String firebaseChatID;
    private int notificationCount;
    private String userFCMToken;

    /**
     * The empty constructor leaves the ints 0, allowChat false and every string null.
     */
    public UserProfile() {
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSmallBio() {
        return smallBio;
    }

    public void setSmallBio(String smallBio) {
        this.smallBio = smallBio;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isAllowChat() {
        return allowChat;
    }

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getFirebaseChatID() {
        return firebaseChatID;
    }

    public void setFirebaseChatID(String firebaseChatID) {
        this.firebaseChatID = firebaseChatID;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setUserFCMToken(String userFCMToken) {
        this.userFCMToken = userFCMToken;
    }
}
