package com.app.wavechat.Helpers;

/**
 * Description: the kinds of chat content; each name is the contentType sent to the server.
 */
public enum ChatType {
    text, image, video, audio, storyImage, storyVideo
}
