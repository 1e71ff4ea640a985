package app.entity;

/**
 * A book on one user's shelf, mapped to table "UserBook". The id joins the user id and the ISBN with "+".
 */
public class UserBook {

    private String id;
    private String userId;
    private String isbn;
    private String downloadState;
    private String buyStatus;
    private String deadline;
    private String day;
    private String expired;
    private String type;
    private String sectionId;
    private String sectionName;
    private int order;
    private String patchVersion;
    private String nonWifi;

    public UserBook() {
    }

    public UserBook(String id, String userId, String isbn, String downloadState, String buyStatus, String deadline, String day, String expired, String type, String sectionId, String sectionName, int order, String patchVersion, String nonWifi) {
        this.id = id;
        this.userId = userId;
        this.isbn = isbn;
        this.downloadState = downloadState;
        this.buyStatus = buyStatus;
        this.deadline = deadline;
        this.day = day;
        this.expired = expired;
        this.type = type;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.order = order;
        this.patchVersion = patchVersion;
        this.nonWifi = nonWifi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getBookDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String isExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getNonWifi() {
        return nonWifi;
    }

    public void setNonWifi(String nonWifi) {
        this.nonWifi = nonWifi;
    }

}
