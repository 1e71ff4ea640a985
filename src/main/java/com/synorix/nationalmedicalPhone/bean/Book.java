/*
 * Plain data holder for one book. It covers catalogue data (isbn, id, name, author, cover,
 * category, package and price flags), download progress (state, counts and paths), patch
 * information, and a shelf order used for sorting. Almost every field is a string holding whatever
 * text the source supplied; only total, downloaded and order are ints. Its natural ordering puts
 * the highest order first, so sorting a shelf list with Collections.sort brings that book to the
 * top.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * A book of the store and the local shelf, mapped to table "Book" (key isbn) and read from the store's JSON.
 */
public class Book implements Comparable<Book> {

    /**
     * Every String field starts null and is neither parsed nor validated here.
     */
    private String path;
    private String downloadState;
    /**
     * total and downloaded default to 0 and are not kept consistent with each other, so a progress
     * ratio must guard a zero total.
     */
    private int total;
    private int downloaded;
    /**
     * downloadPath, downloadFile and downloadPatchPath are separate strings; nothing here joins
     * them or checks that they exist.
     */
    private String downloadPath;
    private String downloadFile;
    private String downloadPatchPath;
    private String textbookType;
    /**
     * isbn is the table key, yet equals and hashCode are not overridden, so two Book objects with
     * the same isbn are still distinct in list lookups and hash sets.
     */
    private String isbn;
    private String id;
    private String textbook;
    private String packageName;
    private String categoryId;
    private String packageId;
    private String type;
    private String bookSet;
    private String categoryName;
    /**
     * Flag-like values such as isExpired, buyStatus, isFree, packageIsFree, nonWifi and
     * shelfStatus are kept as text, so callers compare strings with equals and must allow for
     * null.
     */
    private String isExpired;
    private String cover;
    /**
     * cover and coverBase are stored independently; nothing here combines them into one address.
     */
    private String coverBase;
    private String buyStatus;
    private String isFree;
    private String packageIsFree;
    private String name;
    /**
     * day, bookDeadline and createDate hold raw text; date arithmetic needs parsing by the caller.
     */
    private String day;
    private String bookDeadline;
    private String createDate;
    private String size;
    private String s9id;
    private String author;
    private String editor;
    /**
     * patchVersion is a string, so comparing versions as text orders "10" before "9".
     */
    private String patchVersion;
    private String patchPath;
    private String sequence;
    private String nonWifi;
    private String shelfStatus;

    /**
     * Leaves every reference null and the ints at 0; fields are then filled through setters or by
     * reflection.
     */
    public Book() {
    }

    /**
     * Takes every field in declaration order except order, sectionId and isUpdate, which stay at 0
     * and null. With 36 positional parameters, nearly all strings, a swapped pair of arguments
     * still compiles.
     */
    public Book(String path, String downloadState, int total, int downloaded, String downloadPath, String downloadFile, String downloadPatchPath, String textbookType, String isbn, String id, String textbook, String packageName, String categoryId, String packageId, String type, String bookSet, String categoryName, String isExpired, String cover, String coverBase, String buyStatus, String isFree, String packageIsFree, String name, String day, String bookDeadline, String createDate, String size, String s9id, String author, String editor, String patchVersion, String patchPath, String sequence, String nonWifi, String shelfStatus) {
        this.path = path;
        this.downloadState = downloadState;
        this.total = total;
        this.downloaded = downloaded;
        this.downloadPath = downloadPath;
        this.downloadFile = downloadFile;
        this.downloadPatchPath = downloadPatchPath;
        this.textbookType = textbookType;
        this.isbn = isbn;
        this.id = id;
        this.textbook = textbook;
        this.packageName = packageName;
        this.categoryId = categoryId;
        this.packageId = packageId;
        this.type = type;
        this.bookSet = bookSet;
        this.categoryName = categoryName;
        this.isExpired = isExpired;
        this.cover = cover;
        this.coverBase = coverBase;
        this.buyStatus = buyStatus;
        this.isFree = isFree;
        this.packageIsFree = packageIsFree;
        this.name = name;
        this.day = day;
        this.bookDeadline = bookDeadline;
        this.createDate = createDate;
        this.size = size;
        this.s9id = s9id;
        this.author = author;
        this.editor = editor;
        this.patchVersion = patchVersion;
        this.patchPath = patchPath;
        this.sequence = sequence;
        this.nonWifi = nonWifi;
        this.shelfStatus = shelfStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    public String getDownloadPatchPath() {
        return downloadPatchPath;
    }

    public void setDownloadPatchPath(String downloadPatchPath) {
        this.downloadPatchPath = downloadPatchPath;
    }

    public String getTextbookType() {
        return textbookType;
    }

    public void setTextbookType(String textbookType) {
        this.textbookType = textbookType;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextbook() {
        return textbook;
    }

    public void setTextbook(String textbook) {
        this.textbook = textbook;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBookSet() {
        return bookSet;
    }

    public void setBookSet(String bookSet) {
        this.bookSet = bookSet;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverBase() {
        return coverBase;
    }

    public void setCoverBase(String coverBase) {
        this.coverBase = coverBase;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getPackageIsFree() {
        return packageIsFree;
    }

    public void setPackageIsFree(String packageIsFree) {
        this.packageIsFree = packageIsFree;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getBookDeadline() {
        return bookDeadline;
    }

    public void setBookDeadline(String bookDeadline) {
        this.bookDeadline = bookDeadline;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getS9id() {
        return s9id;
    }

    public void setS9id(String s9id) {
        this.s9id = s9id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchPath() {
        return patchPath;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getNonWifi() {
        return nonWifi;
    }

    public void setNonWifi(String nonWifi) {
        this.nonWifi = nonWifi;
    }

    public String getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(String shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    /**
     * order drives compareTo and is not part of the long constructor, so it must be set explicitly
     * before sorting.
     */
    private int order;
    private String sectionId;
    /**
     * sectionId and isUpdate are text like the other fields and start null.
     */
    private String isUpdate;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    /** Highest shelf order first (the last book moved to the top has the highest order). */
    @Override
    public int compareTo(Book other) {
        // Arguments are reversed to sort in descending order, and Integer.compare avoids the
        // overflow that subtraction could cause: orders 3, 7, 5 sort as 7, 5, 3. Equal orders
        // compare as 0, so a TreeSet or TreeMap would treat two books with the same order as one.
        return Integer.compare(other.order, order);
    }

}
