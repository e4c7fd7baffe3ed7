// Stand-in for PlusShare of Google Play services plus, which no registry serves here (Google+ is
// gone). Builder makes an ordinary ACTION_SEND share intent from what is set.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class PlusShare {

	private PlusShare() {
	}

	public static class Builder {
		private String mType;
		private CharSequence mText;
		private final ArrayList<Uri> mStreams = new ArrayList<Uri>();

		public Builder(Activity launchingActivity) {
		}

		public Builder setType(String mimeType) {
			mType = mimeType;
			return this;
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder addStream(Uri streamUri) {
			mStreams.add(streamUri);
			return this;
		}

		public Intent getIntent() {
			Intent intent = new Intent(mStreams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			intent.setType(mType);
			if (mText != null) {
				intent.putExtra(Intent.EXTRA_TEXT, mText);
			}
			if (mStreams.size() == 1) {
				intent.putExtra(Intent.EXTRA_STREAM, mStreams.get(0));
			} else if (mStreams.size() > 1) {
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mStreams);
			}
			return intent;
		}
	}
}
