/*
 * Carries a top-mark operation as a type code, optionally with the chat room it concerns and a
 * list of rooms. The constructor sets only the type; the room and the list stay null until their
 * setters are called.
 */
package com.sj.hichat88.bean.even;

import com.sj.hichat88.bean.HChatRoom;

import java.util.List;

/**
 * top mark operator
 */
public class TopMarkEvent {
    public TopMarkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    private HChatRoom currentChatRoom;
    private List<HChatRoom> rooms;

    public HChatRoom getCurrentChatRoom() {
        return currentChatRoom;
    }

    public List<HChatRoom> getRooms() {
        return rooms;
    }

    public void setCurrentChatRoom(HChatRoom currentChatRoom) {
        this.currentChatRoom = currentChatRoom;
    }

    public void setRooms(List<HChatRoom> rooms) {
        this.rooms = rooms;
    }
}
