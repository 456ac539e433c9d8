package ru.lifemart.android.network.service

/** The SBP payment QR API; its calls belong to the larger app. */
interface SbpService
