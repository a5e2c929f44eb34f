// Stand-in for the video-chat demo's ConfigEntity (the app only declares a field of it).
package com.util;

public class ConfigEntity {
}
