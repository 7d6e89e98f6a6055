/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.app.wavechat.Event;

public class PageSelected {
}
