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

    private static Object copy(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
