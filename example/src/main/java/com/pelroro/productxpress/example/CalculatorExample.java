package com.pelroro.productxpress.example;

public class CalculatorExample {
    public static void main(String[] args) {
    }
}
