package com.solrano.message.friend.activity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The friend picker's faces: shown as the loader gives them (the placeholder until then).
 */
class FriendImageLoadListener extends SimpleImageLoadingListener {
}
