/*
 * Parses backend-shaped JSON with Gson into CategoryListingModel and PlaceObjectModel, round-trips
 * each through Java serialization with copy, and reads a nested value back from the copy. Every
 * object reachable from the model has to be serializable, or writeObject throws a
 * NotSerializableException and the test fails.
 */
package com.lordato.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A category or a place as the backend sends it passes through Java serialization (an intent extra) and reads back whole. */
public class PlaceModelsSerializationTest {

    @Test
    public void categoryWithPropertiesIsSerialized() throws Exception {
        CategoryListingModel category = new Gson().fromJson(
                "{\"CategoryId\":38,\"Name\":\"Restaurants\",\"Category_Prop\":[{\"CatPropId\":1,\"Name\":\"Phone\"}]}", CategoryListingModel.class);
        assertEquals("Phone", ((CategoryListingModel) copy(category)).getCategory_Prop().get(0).getName());
    }

    @Test
    public void placeWithDetailValuesIsSerialized() throws Exception {
        PlaceObjectModel place = new Gson().fromJson("{\"ObjectId\":\"55\",\"Name\":\"Al Noor\",\"Country\":{\"ID\":\"1\",\"Name\":\"Egypt\"},"
                + "\"Provider\":{\"ProviderId\":\"2\",\"Name\":\"Local Deliveries\"},\"PurchaseURLs\":[{\"ID\":\"3\",\"Title\":\"Order\"}],"
                + "\"Object_Value\":[{\"ObjectValId\":\"4\",\"Value\":\"0123\",\"Category_Prop\":{\"CatPropId\":1,\"Name\":\"Phone\"}}]}", PlaceObjectModel.class);
        // On the copy, the property name Phone, which is the Category_Prop name of the single
        // Object_Value entry, must still give back the value 0123.
        assertEquals("0123", ((PlaceObjectModel) copy(place)).getDetailHash().get("Phone").getValue());
    }

    /**
     * Writes the object to an in-memory byte array and reads a new object back from those bytes.
     */
    private static Object copy(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the output stream, and so flushes it, before toByteArray runs;
        // reading earlier could see incomplete bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
