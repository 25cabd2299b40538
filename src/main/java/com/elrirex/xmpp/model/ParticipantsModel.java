/*
 * Maps one row of the participantsmodel table for ORMLite, tying a participant string to the
 * OpenChats row it belongs to through a required foreign key.
 */
package com.elrirex.xmpp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "participantsmodel")
public class ParticipantsModel implements Serializable {

    @DatabaseField(canBeNull = false, foreign = true)
    OpenChats openchats;



    /**
     * Primary key of the table; with no setter here, it is filled when ORMLite loads a row or by
     * code in this package.
     */
    @DatabaseField(id = true )
    String participant_id;

    @DatabaseField
    private String participant;

    public OpenChats getOpenchats() {
        return openchats;
    }

    public void setOpenchats(OpenChats openchats) {
        this.openchats = openchats;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

}
