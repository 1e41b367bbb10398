/*
 * Holds the sending result of one fax as text fields: transaction id, destination, status, page
 * counts, duration, and submit, completion and postpone times. Page counts and times are strings,
 * so callers parse them when they need numbers or dates. The field names start with a capital
 * letter.
 */
package com.briribex.cloud.model.converter;

public class FaxItemModel {

    /**
     * All twelve fields stay null until set.
     */
    private String SendfaxResult;
    private String TransactionID;
    private String RemoteCSID;
    private String DestinationFax;
    private String Status;
    /**
     * Both page counts are text, so comparing them as strings does not compare the numbers.
     */
    private String PagesSubmitted;
    private String PagesSent;
    private String Duration;
    private String SubmitTime;
    private String CompletionTime;
    private String PostponeTime;
    private String Subject;

    public String getCompletionTime() {
        return CompletionTime;
    }

    public String getDestinationFax() {
        return DestinationFax;
    }

    public String getDuration() {
        return Duration;
    }

    public String getPagesSent() {
        return PagesSent;
    }

    public String getPagesSubmitted() {
        return PagesSubmitted;
    }

    public String getPostponeTime() {
        return PostponeTime;
    }

    public String getRemoteCSID() {
        return RemoteCSID;
    }

    public String getSendfaxResult() {
        return SendfaxResult;
    }

    public String getStatus() {
        return Status;
    }

    public String getSubject() {
        return Subject;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    /**
     * The assignment needs no "this." only because the parameter is lower-case and the field is
     * capitalised; renaming either to match would make it assign the parameter to itself.
     */
    public void setCompletionTime(String completionTime) {
        CompletionTime = completionTime;
    }

    public void setDestinationFax(String destinationFax) {
        DestinationFax = destinationFax;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setPagesSent(String pagesSent) {
        PagesSent = pagesSent;
    }

    public void setPagesSubmitted(String pagesSubmitted) {
        PagesSubmitted = pagesSubmitted;
    }

    public void setPostponeTime(String postponeTime) {
        PostponeTime = postponeTime;
    }

    public void setRemoteCSID(String remoteCSID) {
        RemoteCSID = remoteCSID;
    }

    public void setSendfaxResult(String sendfaxResult) {
        SendfaxResult = sendfaxResult;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }
}
