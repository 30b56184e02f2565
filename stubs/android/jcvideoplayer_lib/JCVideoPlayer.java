/*
 * Stand-in for the vendored jcvideoplayer_lib.JCVideoPlayer: hands on to the served
 * fm.jiecao:jiecaovideoplayer:5.5.4.
 */
package jcvideoplayer_lib;

public class JCVideoPlayer {

    /** Stops and releases every player. */
    public static void releaseAllVideos() {
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
    }
}
