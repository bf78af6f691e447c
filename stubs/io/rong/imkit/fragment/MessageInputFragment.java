// Stand-in for the RongCloud IM SDK (not served by any registry): the conversation's input bar (the app's subclass builds its own view).
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

public class MessageInputFragment extends Fragment {
}
