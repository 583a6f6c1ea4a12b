package app.ipc.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextStubTest {

    @Test
    public void stubAnswersConvertTextThroughTheProxy() throws RemoteException {
        TextStub stub = new TextStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public String getName() {
                return "upper";
            }

            @Override
            public String convertText(String input) {
                return input.toUpperCase();
            }

            @Override
            public String processText(String input) {
                return input;
            }
        };
        TextService service = TextStub.asInterface(stub);
        assertTrue(service instanceof TextProxy);
        assertEquals("ABC", service.convertText("abc"));
    }
}
