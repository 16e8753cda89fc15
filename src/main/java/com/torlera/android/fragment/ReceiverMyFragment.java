/*
 * A fragment shown only through the layout named in @ContentView, with no behavior of its own.
 */
package com.torlera.android.fragment;

import com.torlera.android.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_receiver_my)
public class ReceiverMyFragment extends BaseFragment {
}
