/*
 * Holds one queued dialog entry: the key handed back to callbacks, the header and body text, and
 * whether it uses the two-button question layout.
 */
package com.telsaza.main;

final class DialogItem
{
    final DialogQueue owner;
    public DialogItem(DialogQueue dialogQueue, String key, String header, String body, boolean isQuestion){
        owner = dialogQueue;
        this.key = key;
        this.header = header;
        this.body = body;
        this.isQuestion=isQuestion;
    }
    public String key;
    public String header;
    public String body;
    public boolean isQuestion;
}
