/*
 * Pairs a permission string with a necessary flag. Both are set by the constructor and can later
 * be replaced through the setters.
 */
package com.draberen.reader.models;

public class PermissionInfo {

    String permission=null;
    boolean necessary=false;


    public PermissionInfo(String input,boolean aNecessary){
        permission=input;
        necessary=aNecessary;
    }

    public String getPersmission() {
        return permission;
    }

    public void setPersmission(String persmission) {
        this.permission = persmission;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessaryPermission(boolean necessary) {
        this.necessary = necessary;
    }
}
