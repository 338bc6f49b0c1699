/*
 * Saves a signed-up user with check-in set and checks that the flag comes back both as the raw
 * stored value and through the loaded user. It then writes a track and a changing-compulsion item
 * directly under the user's reference and checks that FirebaseUtils rebuilds them from the stored
 * maps with the same milliseconds and anxiety values.
 */
package com.obriza.liberate.ocdapp.utils;

import com.google.firebase.database.DatabaseReference;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** What the app saves loads back under the same keys and in the same places. */
@RunWith(RobolectricTestRunner.class)
public class UserLoaderTest {

    @Test
    public void savedValuesLoadBackAsTheyWereSaved() {
        User user = TestSupport.signUpUser();
        user.setCheckIn(true);
        TestSupport.save(user);
        assertEquals(true, TestSupport.value("checkIn"));
        assertEquals(true, TestSupport.user().isCheckIn());

        DatabaseReference reference = TestSupport.userReference();
        reference.child("track").setValue(new Track(null, 5000, "script"));
        reference.child("changing").setValue(new ChangingCompulsionItem(new ArrayList<>(), 1, new AnxietyLevel(7, 2), new AnxietyLevel(3, 4)));
        TestSupport.idle();
        assertEquals(5000, FirebaseUtils.getTrackFromHashMap((HashMap<Object, Object>) TestSupport.value("track"), true).getMilliseconds());
        ChangingCompulsionItem item = FirebaseUtils.getChangingCompulsionItemFromHashMap((HashMap<Object, Object>) TestSupport.value("changing"));
        // The test expects the third constructor argument (7) back as predicted anxiety and the
        // fourth (3) as final anxiety, so a loader that swapped them fails here.
        assertEquals(7, item.getPredictedAnxiety().getAnxiety());
        assertEquals(3, item.getFinalAnxiety().getAnxiety());
    }
}
