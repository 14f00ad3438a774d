// Stand-in for the Easemob chat SDK 2.x: image content of a message (the chat shows it as [图片]).
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
}
