/*
 * Builds a SuggestionRepository for a signed-in user, triggers one fetch, and checks both the
 * request that was sent and the list posted to the repository's LiveData.
 */
package com.lordato.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** The feed's contact suggestions: with nothing cached yet they are asked of the backend (api/Contacts/ConnectSuggestions) and posted. */
@RunWith(AppRunner.class)
public class ContactSuggestionJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void noCacheAsksTheBackend() {
        Context context = standIn.signIn("u1");
        SuggestionRepository repository = new SuggestionRepository(context);
        repository.fetchContactSuggestions();
        standIn.idle();
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/Contacts/ConnectSuggestions")));
        // getValue() is null if nothing was posted, so a missed post makes this line throw a
        // NullPointerException instead of failing an assertion.
        assertEquals(2, repository.getLiveData().getValue().size());
    }
}
