package com.telsaza.main;

final class DialogItem
{
    final DialogQueue owner;
    public DialogItem(DialogQueue dialogQueue, String k, String h, String b, boolean q){
        owner = dialogQueue;
        key = k;
        header = h;
        body = b;
        isQuestion=q;
    }
    public String key;
    public String header;
    public String body;
    public boolean isQuestion;
}
