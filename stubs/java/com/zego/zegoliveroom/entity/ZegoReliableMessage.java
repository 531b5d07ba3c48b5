/* Stand-in for the Zego LiveRoom SDK (vendor jar, served by no registry here): only the members this app calls. */
package com.zego.zegoliveroom.entity;

public class ZegoReliableMessage {
}
