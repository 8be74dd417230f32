// Stand-in for the RongCloud IM client (not served here; its cloud server is not rebuilt).
package io.rong.imlib.model;

public abstract class MessageContent {
}
