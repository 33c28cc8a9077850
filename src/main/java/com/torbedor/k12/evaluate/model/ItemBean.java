package com.torbedor.k12.evaluate.model;

/**
 * 题目item
 */
public class ItemBean {
}
