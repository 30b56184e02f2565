/*
 * Stand-in for the vendored jcvideoplayer_lib.JCVideoPlayerStandard: the served
 * fm.jiecao:jiecaovideoplayer:5.5.4 player (its public thumbImageView included) with the
 * setUp(url, cachePath) the app calls.
 */
package jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard {

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares playback of url, local or remote; 5.5.4 keeps no cache, so cachePath is unused. */
    public void setUp(String url, String cachePath) {
        setUp(url, SCREEN_LAYOUT_LIST, "");
    }
}
