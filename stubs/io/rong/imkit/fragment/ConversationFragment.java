// Stand-in for the RongCloud IM SDK (not served by any registry): the conversation screen; holds the conversation's uri
// (rong://<pkg>/conversation/<type>?targetId=<id>) for its message list.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) { this.uri = uri; }
    public Uri getUri() { return uri; }
}
