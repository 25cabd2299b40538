/*
 * Integer message status codes: unread is 100, the other states 1001 to 1005, and directions 1 and
 * 2.
 */
package com.elrirex.utils;

public interface IMessageStatus {
    int MESSAGEUNREAD = 100;
    int MESSAGEREAD = 1001;
    int MESSAGEIN = 1;
    int MESSAGEOUT = 2;
    int MESSAGESENT = 1002;
    int MESSAGEDELIVERED = 1003;
    int MESSAGESEEN = 1004;
    int IMAGEUPLOADING = 1005;
}
