package ink.aizs.apps.zsy.person.ui.drainage.live;

import androidx.databinding.BaseObservable;

/**
 * Publish quality of the live stream, bound to live_start as the variable quality. Nothing in the
 * app fills or reads it yet (onPublishQualityUpdate is empty), so it carries no fields.
 */
public class StreamQuality extends BaseObservable {
}
