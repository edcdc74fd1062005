/*
 * Holds one call-log record: contact name, number, call time as a Long, and call type stored as
 * text, each with a getter and setter. No checks are made, so any field may be null.
 */
package com.ralvotra.yzy.receiver.callLog;

public class CallLogEntry {
    private String callName;
    private String callNumber;
    private Long callDate;
    private String callType;

    public void setCallType(String type) {
        this.callType = type;
    }

    public String getCallType() {
        return callType;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallName() {
        return callName;
    }

    public Long getCallDate() {
        return callDate;
    }

    public void setCallNumber(String number) {
        this.callNumber = number;
    }

    public void setCallName(String name) {
        this.callName = name;
    }

    public void setCallDate(Long date) {
        this.callDate = date;
    }
}
