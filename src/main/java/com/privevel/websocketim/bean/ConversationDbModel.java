/*
 * Holds one stored conversation message as a LitePal row: sender, recipient, kind, content, the
 * recipient's avatar and a creation time.
 */
package com.privevel.websocketim.bean;

import org.litepal.crud.LitePalSupport;

/** A stored message of a conversation (LitePal table). */
public class ConversationDbModel extends LitePalSupport {
    private String msgfrom;
    private String msgto;
    private String type;
    private String msgcontent;
    private String picheadto;
    /**
     * No getter reads it here, but LitePal stores it with the other fields.
     */
    private long createtime;

    public String getMsgfrom() {
        return msgfrom;
    }

    public String getMsgto() {
        return msgto;
    }

    public String getType() {
        return type;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public String getPicheadto() {
        return picheadto;
    }
}
