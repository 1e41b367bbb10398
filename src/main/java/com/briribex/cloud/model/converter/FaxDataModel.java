/*
 * Describes one fax job: its id, date text, recipient list, file name and project id, plus a
 * FaxItemModel with the sending details. The constructor sets all of these except pagescount,
 * which stays 0 until setPagescount is called. FaxTaskModel.Comparators.Time reads the date field
 * and expects the "yyyy-MM-dd HH:mm:ss zzz" layout.
 */
package com.briribex.cloud.model.converter;

public class FaxDataModel {
    /**
     * Public like every field here, so it can be assigned without the setter.
     */
    public int pagescount;
    public String faxID;
    public String date;
    /**
     * The array is stored and returned as the same reference, so a caller changing its elements
     * changes this object.
     */
    public String[] recipient;
    public String filename;
    public String fileProjectID;
    public FaxItemModel faxItem;


    /**
     * No argument is checked, so any of them may be null.
     */
    public FaxDataModel(String faxID, String date, String[] recipient, String filename, String fileProjectID, FaxItemModel faxItem) {
        this.faxID = faxID;
        this.date = date;
        this.recipient = recipient;
        this.filename = filename;
        this.fileProjectID = fileProjectID;
        this.faxItem = faxItem;
    }

    public String getDate() {
        return date;
    }

    public String getFaxID() {
        return faxID;
    }

    public FaxItemModel getFaxItem() {
        return faxItem;
    }

    public String getFileProjectID() {
        return fileProjectID;
    }

    public String getFilename() {
        return filename;
    }

    public int getPagescount() {
        return pagescount;
    }

    public String[] getRecipient() {
        return recipient;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFaxID(String faxID) {
        this.faxID = faxID;
    }

    public void setFaxItem(FaxItemModel faxItem) {
        this.faxItem = faxItem;
    }

    public void setFileProjectID(String fileProjectID) {
        this.fileProjectID = fileProjectID;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPagescount(int pagescount) {
        this.pagescount = pagescount;
    }

    public void setRecipient(String[] recipient) {
        this.recipient = recipient;
    }


}
