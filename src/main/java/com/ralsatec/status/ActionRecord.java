/*
 * Lazily created singleton that keeps a list of ActionName entries, which callers add, remove and
 * test for presence.
 */
package com.ralsatec.status;

import java.util.ArrayList;
import java.util.List;

public class ActionRecord {

    private static  ActionRecord instance;
    private static List<ActionName> actionNameList;



    public static ActionRecord getInstance(){

        // Double-checked locking; the list is only ever created here, together with the instance.
        if (instance ==null){
            synchronized (ActionRecord.class){
                if (instance == null){
                    instance = new ActionRecord();
                    actionNameList = new ArrayList<>();
                }

            }

        }
        return instance;
    }




    public void addAction(ActionName actionName){
        if (actionNameList == null) return;
        // Duplicates are kept: adding CHECK_LOGIN twice and removing it once leaves one entry, so
        // containActionName still returns true.
        actionNameList.add(actionName);

    }


    public void removeAction(ActionName actionName){
        if (actionNameList == null) return;

        // List.remove(Object) drops only the first matching entry.
        actionNameList.remove(actionName);

    }


    public boolean containActionName(ActionName actionName){

        if (actionNameList == null) return false;
        for (ActionName recorded:actionNameList){
            if (recorded.equals(actionName)){
                return true;
            }
        }
        return false;
    }







}
