/*
 * Treats url boxes as zoom sensitive and every other box type as not.
 */
@file:JvmName("ReplicaPageBoxesHelperKt")

package se.synenia.media.reader.replica

import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

internal val ReplicaPageBox.isZoomSensitive get() = type is ReplicaPageBoxType.Url
