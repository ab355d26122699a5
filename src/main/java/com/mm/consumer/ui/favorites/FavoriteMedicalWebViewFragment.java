package com.mm.consumer.ui.favorites;

import com.mm.consumer.common.CommonWebView;

/**
 * A favourite's web page; it takes the same arguments as CommonWebView and behaves the same.
 */
public class FavoriteMedicalWebViewFragment extends CommonWebView {
}
